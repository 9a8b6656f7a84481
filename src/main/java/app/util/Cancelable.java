/*
 * Declares a start and cancel pair for work that can be stopped.
 */
package app.util;

/**
 * 可取消的
 * 
 */
public interface Cancelable {

  void start();

  void cancel();

}
