/*
 * Empty base class with no fields; RetrofitNetNullEntity extends it.
 */
package com.garveto.jinyong.entity;

public class BaseNetNullEntity{

}
