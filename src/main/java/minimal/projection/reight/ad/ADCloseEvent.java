package minimal.projection.reight.ad;

/**激励视屏关闭事件
 */
public class ADCloseEvent {
}
