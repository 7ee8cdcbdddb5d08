/*
 * Plants a ReleaseTree in Timber before each test and reads what reaches android.util.Log through
 * Robolectric's ShadowLog. The tests check which priorities pass, how long messages are split and
 * that wtf calls reach Log.wtf.
 */
package com.dradara.sdk.plugin

import android.util.Log
import com.dradara.sdk.plugin.timber.ReleaseTree
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class ReleaseTreeTest {

    @Before
    fun plant() {
        // Clears logs left by earlier tests, so logged() sees only this test's lines.
        ShadowLog.clear()
        Timber.plant(ReleaseTree())
    }

    @After
    fun uproot() {
        // Uprooting every tree stops this test's tree from logging a second time in the next test,
        // which plants its own tree.
        Timber.uprootAll()
        ShadowLog.setWtfIsFatal(false)
    }

    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.type to it.msg }

    @Test
    fun dropsDebugAndVerbose() {
        Timber.tag("t").d("debug")
        Timber.tag("t").v("verbose")
        Timber.tag("t").i("info")
        Timber.tag("t").e("error")
        assertEquals(listOf(Log.INFO to "info", Log.ERROR to "error"), logged("t"))
    }

    @Test
    fun splitsLongMessagesAtNewlinesAndAt4000Characters() {
        // The newline cuts first. Then the 9000 b's are cut into 4000, 4000 and 1000, and each
        // piece is logged as its own line under the same tag.
        Timber.tag("t").w("a".repeat(10) + "\n" + "b".repeat(9000))
        assertEquals(
            listOf("a".repeat(10), "b".repeat(4000), "b".repeat(4000), "b".repeat(1000)),
            logged("t").map { it.second }
        )
    }

    @Test
    fun assertGoesThroughWtf() {
        // With wtf made fatal, Log.wtf throws. A throw therefore shows that both the short message
        // and the 5000-character one reach wtf.
        ShadowLog.setWtfIsFatal(true)
        assertThrows(Throwable::class.java) { Timber.tag("t").wtf("failure") }
        assertThrows(Throwable::class.java) { Timber.tag("t").wtf("c".repeat(5000)) }
    }
}
