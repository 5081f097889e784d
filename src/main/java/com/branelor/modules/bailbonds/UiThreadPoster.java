package com.branelor.modules.bailbonds;

class UiThreadPoster implements Runnable {
    final DefendantCheckInFragment fragment;

    UiThreadPoster(DefendantCheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new ResultUiUpdater(this));
        }
    }
}
