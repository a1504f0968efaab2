/*
 * Declares five no-argument callbacks; implementers decide what each one does and when it is
 * invoked.
 */
package sjz.zhbc.ipark.app.ui.listener;

public interface OnUpdateListener {
    public void onUpdateStart();
    public void onUpdateFailed();
    public void onUpdateCancil();
    public void onUpdateFinished();
    public void onUpdateConfirm();
}
