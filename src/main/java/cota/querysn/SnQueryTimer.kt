/*
 * Acts as the query's 5-second timeout. When it finishes, it reports result -7 unless the shared
 * completed flag is already set, then cancels itself and stops QuerySnService in either case.
 */
package cota.querysn

import android.os.Bundle
import android.os.CountDownTimer
import android.os.OplusUsageManager

import com.oplus.cota.querysn.QuerySnService

import cota.CotaLog

class SnQueryTimer(private val service: QuerySnService) :
    CountDownTimer(5000, 5000) {

    override fun onTick(millisUntilFinished: Long) {
        CotaLog.logDebug("QuerySerialNumber", "CountDownTimer.onTick()")
    }

    override fun onFinish() {
        if (!completed) {
            // The flag is set before notifying, so the thread's handlers skip their reports from
            // then on.
            completed = true
            CotaLog.logDebug("QuerySerialNumber", "CountDownTimer.onFinish()")
            val failBundle = Bundle().apply { putInt("result", -7) }
            OplusUsageManager.getOplusUsageManager().notifySnQueryCompleted(failBundle)
        }
        cancel()
        service.stopSelf()
    }
}
