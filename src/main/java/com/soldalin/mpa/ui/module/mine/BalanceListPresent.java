package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.ui.listgroup.base.BaseListPresent;

/**
 * Placeholder: only what PresenterComponent needs (a list presenter for ListPresentInjector).
 * The screen's own issue writes the presenter.
 */
public abstract class BalanceListPresent extends BaseListPresent {
}
