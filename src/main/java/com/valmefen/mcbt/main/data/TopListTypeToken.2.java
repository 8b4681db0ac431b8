package com.valmefen.mcbt.main.data;

import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.main.model.TopRetrofitDataSet;

import java.util.List;

/**
 * The subclass keeps the generic type List<TopRetrofitDataSet> for Gson. The loader argument is
 * unused.
 */
final class TopListTypeToken extends TypeToken<List<TopRetrofitDataSet>> {

    TopListTypeToken(MainDataLoader loader) {}
}
