package minimal.projection.reight.ad;

/**弹窗广告关闭事件
 */
public class ADDialogCloseEvent {
}
