/*
 * An empty view model that adds nothing to the lifecycle ViewModel base.
 */
package streams;

import androidx.lifecycle.ViewModel;

public class StreamViewModel extends ViewModel {
}
