/*
 * Implemented by the context given to InAppController.Initialise. OnPurchased receives a Products
 * int id after the unlock is stored, and OnPuchaseRestored receives true after a restore that
 * found at least one product.
 */
package com.cynerel.cut.Purchase;

public interface PurchaseCallBack {

    void OnPurchased(int id);

    void OnPurchaseError();

    void OnPuchaseRestored(boolean success);
}
