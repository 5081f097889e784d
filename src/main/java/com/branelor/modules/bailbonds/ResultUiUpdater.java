package com.branelor.modules.bailbonds;

class ResultUiUpdater implements Runnable {
    final UiThreadPoster owner;

    ResultUiUpdater(UiThreadPoster owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.fragment.getActivity() != null) {
            if (owner.fragment.lastLocation != null) {
                owner.fragment.beginTrackingLocation();
            } else {
                owner.fragment.showLocatingFailed();
            }
            owner.fragment.timeoutFuture = null;
        }
    }
}
