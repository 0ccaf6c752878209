package com.lanreza.lsaie.jniq.activity

import android.view.LayoutInflater
import android.view.View
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import androidx.lifecycle.Lifecycle
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.base.BaseActivity
import com.lanreza.lsaie.jniq.binding.InsetRootBinding
import com.lanreza.lsaie.jniq.view.PrivacyDialog
import com.umeng.commonsdk.UMConfigure
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {

    /**
     * With a splash handle the dialog's buttons only call remove() on it; without one, declining
     * finishes the activity and accepting enters the main screen.
     */
    private class PrivacyListener(private val splash: SplashScreenViewProvider?, private val activity: StartActivity) : PrivacyDialog.OnClickBottomListener {
        override fun onNegtiveClick() {
            if (splash != null) {
                splash.remove()
            } else activity.finish()
        }

        override fun onPositiveClick() {
            if (splash != null) {
                splash.remove()
            } else activity.enterMainScreen()
        }
    }

    private val keepSplash = AtomicBoolean(true)
    private lateinit var splashScreen: SplashScreen
    private var ready = false
    private lateinit var coroutineScope: CoroutineScope

    override fun createContentView(): View {
        val binding = InsetRootBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    override fun beforeSetContentView() {
        super.beforeSetContentView()
        splashScreen = installSplashScreen()
    }

    override fun init() {
        // The splash stays on screen until the launched job releases it
        splashScreen.setKeepOnScreenCondition {
            keepSplash.get()
        }

        coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        // The job usually ends after the first onResume, so it sets ready on the main thread and
        // runs the privacy check itself when the activity is already resumed.
        coroutineScope.launch(Dispatchers.IO) {
            keepSplash.compareAndSet(true, false)
            withContext(Dispatchers.Main) {
                ready = true
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) checkPrivacy(null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineScope.cancel()
    }

    override fun onResume() {
        super.onResume()

        // Before the background job finishes, ready is false and the job runs the check itself.
        if (ready) {
            checkPrivacy(null)
        }
    }

    private fun checkPrivacy(splash: SplashScreenViewProvider?) {
        // Once only: returning from PrivacyActivity (the dialog's links) resumes this activity again.
        ready = false
        // When showPrivacy returns false no dialog is shown, so the flow continues as if accepted.
        if (!PrivacyDialog.showPrivacy(this, PrivacyListener(splash, this))) {
            if (splash != null) {
                splash.remove()
            } else enterMainScreen()
        }
    }

    private fun enterMainScreen() {
        // Consent is reported as granted before leaving for the main screen.
        UMConfigure.submitPolicyGrantResult(App.getInstance(), true)

        // 跳转到主界面
        startActivity<LauncherActivity>()
        finish()
        // Zero animations make the switch to LauncherActivity look instant.
        overridePendingTransition(0, 0)
    }
}
