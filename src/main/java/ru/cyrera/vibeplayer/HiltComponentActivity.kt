/*
 * Lets an activity take Hilt injection without extending a generated base class. The subclass
 * implements inject. The first context-available callback calls it with this activity's component,
 * and that callback fires inside ComponentActivity.onCreate, so injected fields are ready once a
 * subclass's super.onCreate returns. After onCreate the Hilt saved-state holder is prepared, and
 * the view-model factory getter routes view-model creation through Hilt.
 */
package ru.cyrera.vibeplayer

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Does by hand what Hilt's generated activity base class would: injects from ActivityC as soon as
 * the context is available and hands Hilt's view-model factory to hiltViewModel().
 */
abstract class HiltComponentActivity : ComponentActivity(), GeneratedComponentManagerHolder {
    /**
     * Lazy, so the activity component is built on the first generatedComponent() call, from the
     * context-available callback.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }
    private var savedStateHandleHolder: SavedStateHandleHolder? = null
    /**
     * Guards against injecting twice if the context-available listener is dispatched again on the
     * same instance.
     */
    private var injected = false

    init {
        addOnContextAvailableListener {
            if (!injected) {
                injected = true
                inject(generatedComponent())
            }
        }
    }

    /** Calls this activity's inject method of ActivityC. */
    protected abstract fun inject(component: Any)

    /**
     * Every activity's resources use the locale that VibePlayerApplication last made the default.
     */
    override fun attachBaseContext(newBase: Context) = super.attachBaseContext(VibePlayerApplication.localized(newBase))

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read after super.onCreate. When the holder reports invalid, it gets this activity's
        // default creation extras, as Hilt's generated code does, so activity-scoped view models
        // can receive a SavedStateHandle.
        savedStateHandleHolder = componentManager.savedStateHandleHolder.also {
            if (it.isInvalid) it.setExtras(defaultViewModelCreationExtras)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null-safe, because the holder is only set once onCreate has run.
        savedStateHandleHolder?.clear()
    }

    /**
     * Hilt's activity factory wraps the superclass factory, which stays as the fallback for view
     * models Hilt does not provide.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}
