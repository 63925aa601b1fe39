/*
 * Opens GuideActivity at once and calls finish(), so this screen never stays on the back stack.
 */
package com.alroro.dinotv

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() { override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState); startActivity(Intent(this, GuideActivity::class.java)); finish() } }
