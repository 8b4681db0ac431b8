/*
 * Gives Gson the generic type List<TopRetrofitDataSet> through a TypeToken subclass; the
 * constructor arguments are unused.
 */
package com.valmefen.mcbt.main.data;

import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.main.model.TopRetrofitDataSet;

import java.util.List;

final class TopListTypeToken extends TypeToken<List<TopRetrofitDataSet>> {

	TopListTypeToken(BannerLoader bannerLoader) {
	}

	TopListTypeToken(MainDataLoader loader) {
	}
}
