/*
 * An empty view model that adds nothing to the lifecycle ViewModel base.
 */
package account;

import androidx.lifecycle.ViewModel;

public class AccountViewModel extends ViewModel {
}
