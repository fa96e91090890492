// Stand-in for VideoHandle's OnEditorListener: the result callbacks of EpEditor, called off the main thread.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** 0..1 */
    void onProgress(float progress);
}
