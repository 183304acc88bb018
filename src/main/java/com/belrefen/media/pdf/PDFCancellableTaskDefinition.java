/*
 * Ties a background task to a PDFCore cookie made at construction. doInBackground hands that
 * cookie to the subclass's overload, doCancel aborts it, and doCleanup destroys and drops it.
 * After cleanup, both doCancel and doCleanup do nothing.
 */
package com.belrefen.media.pdf;

public abstract class PDFCancellableTaskDefinition<Params, Result>
		implements
		CancellableTaskDefinition<Params, Result> {
	private PDFCore.Cookie cookie;

	public PDFCancellableTaskDefinition(PDFCore core) {
		cookie = core.new Cookie();
	}

	@Override
	public void doCancel() {
		if (cookie == null) {
			return;
		}
		cookie.abort();
	}

	@Override
	public void doCleanup() {
		if (cookie == null) {
			return;
		}
		cookie.destroy();
		cookie = null;
	}

	public abstract Result doInBackground(PDFCore.Cookie cookie,
			Params... params);

	@Override
	public final Result doInBackground(Params... params) {
		return doInBackground(cookie, params);
	}
}
