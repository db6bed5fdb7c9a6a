/*
 * Pairs getType, which names a type, with putFile2Property, which receives an index number, remark
 * and type.
 */
package com.telrenex.element.dept.service;

public interface HandleConvertFileService {

    String getType();

    void putFile2Property(String indexNumber,String remark,String type);

}
