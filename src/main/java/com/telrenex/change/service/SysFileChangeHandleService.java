package com.telrenex.change.service;

import com.telrenex.change.dto.ConvertFileDto;
import org.springframework.web.multipart.MultipartFile;

/**
 * Joins page images into one OFD through the format-conversion server.
 */
public interface SysFileChangeHandleService {

    /**
     * The OFD made of dto's images, one page each in list order, named dto's fileName.
     *
     * @throws com.telrenex.common.exception.CustomException when there are no images or the
     *                                                       conversion fails
     */
    MultipartFile convertFileToOfd(ConvertFileDto dto);
}
