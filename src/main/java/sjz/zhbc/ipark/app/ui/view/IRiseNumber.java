/*
 * Contract: set a float or int target, a duration and an end callback, then call start.
 */
package sjz.zhbc.ipark.app.ui.view;

public interface IRiseNumber {
    public void start();

    public void withNumber(float number);

    public void withNumber(int number);

    public void setDuration(long duration);

    public void setOnEndListener(RiseNumberTextView.EndListener callback);
}
