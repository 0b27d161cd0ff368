package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;

/**
 * The presenter that PresenterComponent injects (the repository its injector writes).
 * No screen of the app hosts it.
 */
public class MessageSetPresent extends BasePresent {
    ApiRepository repository;
}
