/*
 * An empty view model that adds nothing to the lifecycle ViewModel base.
 */
package user;

import androidx.lifecycle.ViewModel;

public class UserViewModel extends ViewModel {
}
