/*
 * Turns a loading failure into the shell's ERROR state.
 */
package app.player.ui;

import androidx.lifecycle.Observer;

import app.player.service.data.DataException;

/** A loading failure puts the shell in its ERROR state, keeping the failure to show. */
public final class ErrorObserver implements Observer<Exception> {
    public final PlayerShellViewModel viewModel;

    public ErrorObserver(PlayerShellViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Exception error) {
        // A null error changes nothing.
        if (error != null) {
            // The message is copied and the original is kept as cause; it is stored before the
            // state changes, so whatever reacts to ERROR finds it.
            viewModel.dataException = new DataException(error.getLocalizedMessage(), error);
            viewModel.setState(PlayerShellViewModel.ShellState.ERROR);
        }
    }
}
