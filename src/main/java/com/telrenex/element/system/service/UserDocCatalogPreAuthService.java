package com.telrenex.element.system.service;

/**
 * 用户公文目录预授权: whether the signed-in user sees the documents and catalogs of the whole
 * company, or only those of the own department.
 */
public interface UserDocCatalogPreAuthService {

    /** True when the signed-in user may see the whole company's documents and catalogs. */
    boolean isUserDocCatalogAuth();
}
