/*
 * An empty view model that adds nothing to the lifecycle ViewModel base.
 */
package channels;

import androidx.lifecycle.ViewModel;

public class ChannelViewModel extends ViewModel {
}
