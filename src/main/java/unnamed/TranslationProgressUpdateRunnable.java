/*
 * Sets the fragment's progress dialog to a given value when run.
 */
package unnamed;

final class TranslationProgressUpdateRunnable implements Runnable {
    final TranslationFragment fragment;
    final int progress;
    TranslationProgressUpdateRunnable(TranslationFragment fragment, int progress){
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // Leaving indeterminate mode first makes the value show as a determinate amount.
        this.fragment.progressDialog.setIndeterminate(false);
        this.fragment.progressDialog.setProgress(this.progress);
    }

}
