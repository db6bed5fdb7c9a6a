/*
 * Declares handling personal-dossier documents and pushing one document, given its id.
 */
package com.telrenex.element.dept.service;

public interface SyncPersonDossierService {
    String personDossierHandleDocument();

    void push2Document(String documentId);

}
