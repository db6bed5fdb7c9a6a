package com.telrenex.change.dto;

import lombok.Data;

import java.io.File;
import java.util.List;

/**
 * Page images (plain files, in page order) to be joined by the format-conversion server into one
 * OFD named fileName.
 */
@Data
public class ConvertFileDto {

    /** the page images, one page each, in order */
    private List<File> fileList;

    /** the OFD's name (a folder part is dropped) */
    private String fileName;
}
