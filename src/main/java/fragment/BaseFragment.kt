/*
 * Lets fragments implement onCreateView and onViewCreated without savedInstanceState, because the
 * framework overrides forward to those simpler versions. It also hides the host's action bar on
 * request and shows errors as short toasts.
 */
package fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View

    open fun onViewCreated(view: View) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        onCreateView(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = onViewCreated(view)

    /**
     * Does nothing when the host is not an AppCompatActivity or has no support action bar.
     */
    fun prepare() {
        (activity as? AppCompatActivity)?.supportActionBar?.hide()
    }

    /**
     * Here context resolves to the view's context, because the extension receiver takes precedence
     * over the fragment.
     */
    fun View.showError(message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
