/*
 * Binds the required rg_offline RadioGroup into the activity's rgOffline field, failing with the
 * field name if the view is missing, and clears the field on unbind.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import sjz.zhbc.ipark.app.R;

public class OfflineMapActivity$$ViewBinder<T extends OfflineMapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_offline, "field 'rgOffline'");
    target.rgOffline = finder.castView(view, R.id.rg_offline, "field 'rgOffline'");
  }

  @Override public void unbind(T target) {
    target.rgOffline = null;
  }
}
