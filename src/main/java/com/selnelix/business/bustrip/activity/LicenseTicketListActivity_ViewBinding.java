/*
 * Binds only the refreshLayout field of LicenseTicketListActivity from the source layout, checking
 * its type, and clears that field again in unbind.
 */
package com.selnelix.business.bustrip.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnelix.R;

public class LicenseTicketListActivity_ViewBinding implements Unbinder {
    private LicenseTicketListActivity target;
    
    public LicenseTicketListActivity_ViewBinding(LicenseTicketListActivity target, View source) {
        this.target = target;
        
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }
    
    @Override
    public void unbind() {
        // target is copied before being cleared, so its field can still be nulled; a second unbind
        // finds null and throws.
        LicenseTicketListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.refreshLayout = null;
        
    }
}
