/*
 * Done-button handler for CartridgeActivity. It packs the activity's current cartridge into a
 * bundle under the keys it was received with, sets that as an OK result on the launching intent,
 * and finishes.
 */
package com.raltevel.ccchecklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class CartridgeDoneListener implements View.OnClickListener {

    final CartridgeActivity activity;

    CartridgeDoneListener(CartridgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = activity.getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Cartridge", activity.cartridge);
        intent.putExtra("com.raltevel.ccchecklist.cart", bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
