/*
 * Transfer type that declares no fields, so its instances carry no data.
 */
package com.garveto.jinyong.to;

public class SearchHotTo {
}
