/*
 * Carries a progress value and, when run, sets the host TranslationFragment's progress dialog to
 * it; the dialog must exist by then.
 */
package unnamed;

final  class SetProgressTask implements Runnable {
    final TranslationFragment host;
    final int progress;

    SetProgressTask(TranslationFragment host, int progress) {
        this.host = host;
        this.progress = progress;
    }

    @Override
    public final void run() {
        host.progressDialog.setProgress(progress);
    }
}
