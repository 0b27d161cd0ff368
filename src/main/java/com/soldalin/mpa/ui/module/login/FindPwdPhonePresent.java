package com.soldalin.mpa.ui.module.login;

import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;

/**
 * Placeholder: only what PresenterComponent needs (the repository its injector writes). The
 * screen's own issue writes the presenter.
 */
public class FindPwdPhonePresent extends BasePresent {
    ApiRepository repository;
}
