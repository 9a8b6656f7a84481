package app.util;

/**
 * 
 * @ClassName: CancelableListener
 * @Description: 支持取消处理结果回调的监听器
 */
public interface CancelableListener extends Cancelable {

  /**
   * Reports completion; start and cancel come from Cancelable.
   */
  void complete();

}
