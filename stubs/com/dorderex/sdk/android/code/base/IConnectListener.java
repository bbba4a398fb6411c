// Stand-in for the maker's platform SDK (DordeRex): the callbacks of its asynchronous calls.
package com.dorderex.sdk.android.code.base;

/** Every callback gets onError with a reason when the SDK can't serve the call. */
public interface IConnectListener {
    void onError(String strError);

    interface DefaultJsonCallback extends IConnectListener {
        void onSuccess(String strResult);
    }

    interface OnGetRankListConnectListener extends IConnectListener {
        /** bFlag: an unclaimed ranking reward is waiting. */
        void onSuccess(boolean bFlag, String strResult);
    }

    interface OnSetKVListener extends IConnectListener {
        void onSuccess();
    }

    interface OnGetKVListener extends IConnectListener {
        void onSuccess(String strResult);
    }

    interface OnGetRankingBetterRewardListener extends IConnectListener {
        /** bFlag: a reward for a better ranking was taken. */
        void onSuccess(boolean bFlag, String strResult);
    }

    interface OnSubmitScoreCompletedListener extends IConnectListener {
        /** nValue: the player's ranking after the submitted score. */
        void onSuccess(int nValue, String strResult);
    }
}
