/*
 * Fragment base whose only addition is a final accessor returning getActivity(), which is null
 * while the fragment is not attached.
 */
package app.core;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The app's fragments reach their host activity through getLifecycleActivity().
 */
public class LifecycleFragment extends Fragment {

    public final FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
