/*
 * An empty view model that adds nothing to the lifecycle ViewModel base.
 */
package ondemand;

import androidx.lifecycle.ViewModel;

public class OnDemandViewModel extends ViewModel {
}
