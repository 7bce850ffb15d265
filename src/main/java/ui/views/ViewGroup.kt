/*
 * Exposes a ViewGroup's children as a lazy Sequence, and each iteration starts a fresh
 * ViewGroupChildIterator.
 */
package ui.views

import android.view.View
import android.view.ViewGroup

val ViewGroup.children: Sequence<View> get() = Sequence { ViewGroupChildIterator(this@children) }
