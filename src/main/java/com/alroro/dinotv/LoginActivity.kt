/*
 * Shows a sign-in form, or skips it and calls DeviceProfile.launchCorrectGuide when
 * Session.username is already non-blank. Typed credentials go to ApiClient.api.login in
 * lifecycleScope, and Session.save runs only on an accepted reply.
 */
package com.alroro.dinotv

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alroro.dinotv.databinding.ActivityLoginBinding
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {
    private lateinit var b: ActivityLoginBinding
    override fun onCreate(s: Bundle?) { super.onCreate(s); b = ActivityLoginBinding.inflate(layoutInflater); setContentView(b.root)
        if (Session.username(this).isNotBlank()) { DeviceProfile.launchCorrectGuide(this); return }
        b.signIn.setOnClickListener {
            // Only the username is trimmed; the password is sent exactly as typed.
            val u=b.username.text.toString().trim(); val p=b.password.text.toString()
            if (u.isBlank()||p.isBlank()){ b.error.text="Enter username and password."; return@setOnClickListener }
            b.progress.visibility=View.VISIBLE
            lifecycleScope.launch {
                // A null user_info or any auth value other than 1 counts as wrong credentials. The
                // finally block hides the spinner after success, rejection or exception.
                try { val r=ApiClient.api.login(u,p); if(r.user_info?.auth==1){ Session.save(this@LoginActivity,u,p); DeviceProfile.launchCorrectGuide(this@LoginActivity)}else b.error.text="Incorrect username or password." }
                catch(e:Exception){ b.error.text="Unable to connect: ${e.message}" } finally { b.progress.visibility=View.GONE }
            }
        }
    }
}
