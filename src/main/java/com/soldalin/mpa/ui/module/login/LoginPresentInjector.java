/*
 * Sets the repository all LoginPresent requests use; the wildcard accepts presenters of any view
 * type.
 */
package com.soldalin.mpa.ui.module.login;

import com.soldalin.mpa.repository.ApiRepository;

/**
 * A injector for {@link LoginPresent}
 */

public final class LoginPresentInjector {
    public static void injectRepository(LoginPresent<?> target, ApiRepository repository) {
        target.repository = repository;
    }
}
