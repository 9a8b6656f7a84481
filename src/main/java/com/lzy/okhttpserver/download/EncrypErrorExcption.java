/*
 * Checked exception with no data of its own; only its type signals the error.
 */
package com.lzy.okhttpserver.download;

public class EncrypErrorExcption extends Exception{
}
