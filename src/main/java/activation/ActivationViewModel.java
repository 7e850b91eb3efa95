/*
 * An empty view model that adds nothing to the lifecycle ViewModel base.
 */
package activation;

import androidx.lifecycle.ViewModel;

public class ActivationViewModel extends ViewModel {
}
