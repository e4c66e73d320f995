/*
 * Empty interface; GetCatalogVideoByCompanyTask passes only its simple name to
 * ServiceUtils.commonXMLRPCCall.
 */
package com.solmeno.services.info;

public interface GetCatalogVideoByCompany {
}
