/*
 * Adapts untyped supplier lambdas to ViewModelLazy by casting each result to a store, factory or
 * extras. A supplier giving the wrong kind fails with ClassCastException on first access.
 */
package viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class LazyViewModel<VM : ViewModel>(type: KClass<VM>, store: () -> Any, factory: () -> Any, extras: () -> Any) :
    Lazy<VM> by ViewModelLazy(
        type,
        { store() as ViewModelStore },
        { factory() as ViewModelProvider.Factory },
        { extras() as CreationExtras },
    )
