/*
 * Asks the operator manager to roll back the company component. A Bundle naming the cotaRollback
 * action and the my_company component is passed to handleCotaCmd, and any exception is logged by
 * its message. The dialog is dismissed whether or not the call succeeded.
 */
package cota;

import android.content.DialogInterface;
import android.operator.OplusOperatorManager;
import android.os.Bundle;

public final class CompanyRollbackClickListener implements DialogInterface.OnClickListener {

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("action", "cotaRollback");
            bundle.putString("component_name", "my_company");
            CotaLog.logError("OplusOperatorInterface", "company rollback");
            OplusOperatorManager.getInstance().handleCotaCmd(bundle);
        } catch (Exception e2) {
            CotaLog.logError("OplusOperatorInterface", e2.getMessage());
        }
        dialogInterface.dismiss();
    }
}
