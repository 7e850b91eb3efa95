package factory;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

/**
 * Creates the screens' view models through their no-argument constructors.
 */
public class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    @Inject
    public ViewModelFactory() {
    }
}
