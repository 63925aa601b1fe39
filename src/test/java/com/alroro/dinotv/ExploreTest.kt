package com.alroro.dinotv

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class ExploreTest {
    @Test
    fun explore() {
        PortalStandIn.start()
        Session.save(RuntimeEnvironment.getApplication(), "demo", "dino123")
        val a = Robolectric.buildActivity(TabletGuideActivity::class.java).setup().get()
        val g = a.findViewById<RecyclerView>(R.id.guide)
        val end = System.currentTimeMillis() + 4000; waitUntil { System.currentTimeMillis() > end }
        val h = g.findViewHolderForAdapterPosition(0) as GuideAdapter.Holder
        println("guide w=${g.width} timeline w=${a.findViewById<View>(R.id.timeline).width} row w=${h.itemView.width} programs w=${h.binding.programs.width} children=${h.binding.programs.childCount} items=${h.binding.programs.adapter!!.itemCount}")
        a.findViewById<View>(R.id.previewContainer).performClick(); val p = PlayerSession.get(a); val end2 = System.currentTimeMillis() + 3000; waitUntil { System.currentTimeMillis() > end2 }
        println("player state=${p.playbackState} err=${p.playerError} id=${PlayerSession.currentStreamId}")
        h.binding.channelInfo.performClick(); val end3 = System.currentTimeMillis() + 3000; waitUntil { System.currentTimeMillis() > end3 }
        println("player state=${p.playbackState} err=${p.playerError} playing=${p.isPlaying} id=${PlayerSession.currentStreamId}")
        println("touch=${h.itemView.isInTouchMode} ft=${h.binding.channelInfo.requestFocusFromTouch()} touch=${h.itemView.isInTouchMode} focus=${a.currentFocus} isF=${h.binding.channelInfo.isFocused} decor=${a.window.decorView.findFocus()} hasF=${a.window.decorView.hasFocus()}")
    }
}
