package com.garveto.jinyong.dao;

import com.garveto.jinyong.entity.ImageEntity;

/**
 * A row of the BookImage table. PlayerActivity sends a list of these as the "images" extra, which
 * BookImageActivity reads back as ImageEntity, so it is one.
 */
public class BookImage extends ImageEntity {
}
