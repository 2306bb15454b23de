/*
 * Finds the short-type movie of the place passed in the intent through MovieHelper and hands that
 * movie's file name to the sphere player from SphereActivity, marked as a movie.
 */
package jp.or.dorviren.mobileware.android.fujiidera.shortmovie;

import android.os.Bundle;

import jp.or.dorviren.mobileware.android.fujiidera.Constant;
import jp.or.dorviren.mobileware.android.fujiidera.db.MovieHelper;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Movie;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Place;
import jp.or.dorviren.mobileware.android.fujiidera.mbx.SphereActivity;

/**
 * Plays the short movie of the place in the "place" extra, then returns to the panorama.
 */
public class ShortMovieActivity extends SphereActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is set up first, so showSphere runs on a fully created SphereActivity.
        super.onCreate(savedInstanceState);
        Place place = (Place) getIntent().getSerializableExtra("place");
        // The intent must carry a Place under "place", because getID is called on it with no
        // check.
        Movie movie = MovieHelper.getMovie(this, place.getID(), Movie.TYPE_SHORT);
        showSphere(movie.getMovieName(), Constant.TYPE_MOVIE);
    }
}
