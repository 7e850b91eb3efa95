/*
 * An empty view model that adds nothing to the lifecycle ViewModel base.
 */
package series;

import androidx.lifecycle.ViewModel;

public class SeriesViewModel extends ViewModel {
}
