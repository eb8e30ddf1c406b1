/*
 * Binds one renewal row, showing a player's name, position, value, level and remaining contract
 * days. The user picks extra days from a spinner and sends them through the adapter's callback.
 * The spinner's options are built only when its button is tapped, from the user's remaining
 * renewal days and the room left on the player's contract. Each pick is written into the shared
 * map keyed by player id, and the renew button reads it back on click. The button stays enabled
 * only while the stored pick is above zero.
 */
package com.fennenex.core.renewals.userrenewals.adapter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.planets.planetimage.PlanetImage;
import com.fennenex.data.planets.planetimage.PlanetImageCacheSingleton;
import com.fennenex.data.planets.planetimage.decorators.BigDecorator;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.views.TextViewPulsado;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.util.Locale;

public class UserRenewalsAdapterViewHolder extends RecyclerView.ViewHolder {

    private Spinner vSpinner;

    private TextView tvSpinnerDays, tvDaysLeftLabel, tvPlayerName, tvPosition, tvDaysLeft,
            tvPlayerValue, tvChosenDays;

    private TextViewPulsado tvpRenew;
    private PlayerView playerView;
    private ImageView ivDaysLeftIcon, ivLevel, ivPlanet;
    private View vBtSpinner;

    /**
     * Holds the day options 0 to the computed maximum; it stays empty until showSpinner fills it.
     */
    private ArrayAdapter<Integer> spinnerAdapter;

    UserRenewalsAdapterViewHolder(View itemView) {
        super(itemView);
        playerView = itemView.findViewById(R.id.userrenewals_item_playerview);
        tvPlayerName = itemView.findViewById(R.id.userrenewals_item_tv_playername);
        tvPosition = itemView.findViewById(R.id.userrenewals_item_tv_position);
        ivDaysLeftIcon = itemView.findViewById(R.id.userrenewals_item_iv_days_left_icon);
        tvDaysLeft = itemView.findViewById(R.id.userrenewals_item_tv_days_left);
        tvDaysLeftLabel = itemView.findViewById(R.id.userrenewals_item_tv_days_left_label);
        tvPlayerValue = itemView.findViewById(R.id.userrenewals_item_tv_player_value);
        tvSpinnerDays = itemView.findViewById(R.id.userrenewals_item_tv_spinner_days);
        tvChosenDays = itemView.findViewById(R.id.userrenewals_item_tv_spinner_chosen_days);
        tvpRenew = itemView.findViewById(R.id.userrenewals_item_tvp_renew);
        vBtSpinner = itemView.findViewById(R.id.userrenewals_item_v_bt_spinner);
        ivPlanet = itemView.findViewById(R.id.userrenewals_item_iv_planet);
        ivLevel = itemView.findViewById(R.id.userrenewals_item_iv_level);
        vSpinner = itemView.findViewById(R.id.userrenewals_item_spinner);

        createSpinner();
    }

    private void createSpinner() {
        spinnerAdapter = new ArrayAdapter<>(itemView.getContext(), R.layout.userrenewals_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vSpinner.setAdapter(spinnerAdapter);
    }

    public void fillDataInViews(final Jugador player, final SparseIntArray chosenDaysList, final UserRenewalsAdapter.Callback callback) {
        tvPlayerValue.setText(Functions.formatNumber(player.getPlayerValue()));
        tvPlayerName.setText(player.getNombreCompleto());

        int position = player.getPosicion();
        // Only the first letter of the position name is shown.
        tvPosition.setText(Functions.getPosString(position).substring(0, 1));
        int color = ResourcesCompat.getColor(tvPosition.getResources(), Functions.getPosColor(position), null);
        tvPosition.setBackgroundColor(color);

        int daysLeft = player.getDaysLeft();
        int daysLeftColor = Functions.getRenewalsDaysLeftColor(daysLeft);
        // Positive counts are padded to two digits, so 7 becomes 07. Zero or negative counts use
        // grouped digits, so 0 shows as 0 and -1200 as -1,200 in an English locale.
        String format = daysLeft > 0 ? "%02d" : "%,d";
        tvDaysLeft.setText(String.format(Locale.getDefault(), format, player.getDaysLeft()));
        tvDaysLeft.setTextColor(daysLeftColor);
        ivDaysLeftIcon.setImageResource(Functions.getRenewalsDaysLeftResId(daysLeft));

        playerView.drawPlayer(player);

        loadLevel(player);

        loadPlanet();

        tvpRenew.setText(Lang.get("contracts", "renew"));

        // An id with no stored pick reads as 0, so a fresh row shows 0 chosen days.
        setChosenDays(chosenDaysList.get(player.getId()));
        tvSpinnerDays.setText(Lang.get("comun", "dias"));
        tvDaysLeftLabel.setText(Lang.get("contracts", "days_left"));

        // The options depend on this player's contract, so the list is rebuilt on each tap rather
        // than once per holder.
        vBtSpinner.setOnClickListener((v) -> showSpinner(player));
        // The spinner is moved to the stored choice so a pick of any other value is reported.
        int storedDays = chosenDaysList.get(player.getId());
        // Skips the selection while the adapter is still empty or holds fewer options than the
        // stored pick.
        if (storedDays < spinnerAdapter.getCount()) {
            vSpinner.setSelection(storedDays, false);
        }
        vSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Integer item = spinnerAdapter.getItem(position);
                // A missing item counts as 0, which also disables renewing.
                int intItem = item == null ? 0 : item;
                chosenDaysList.put(player.getId(), intItem);
                tvpRenew.setEnabled(intItem > 0);
                setChosenDays(intItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tvpRenew.setOnClickListener((v) -> {
            // Reads the map at click time instead of capturing a value, so the latest pick is the
            // one sent.
            callback.onRenegotiateButtonClick(chosenDaysList.get(player.getId()), player);
        });

        // A row with no positive pick starts with renewing disabled.
        tvpRenew.setEnabled(chosenDaysList.get(player.getId()) > 0);
    }

    private void setChosenDays(int days) {
        // Uses grouped digits, so 1500 shows as 1,500 in an English locale.
        String value = String.format(Locale.getDefault(), "%,d", days);
        tvChosenDays.setText(value);
    }

    /**
     * Refills the options and opens the spinner. The top option is the smallest of three values:
     * the user's renewal days left, the maximum contract length, and that maximum minus the
     * player's days left.
     */
    private void showSpinner(Jugador jugador) {
        spinnerAdapter.clear();
        int renewalsDaysLeft = Usuario.getInstance().getRenewalsDaysLeft();
        int playerContractDaysLeft = Config.config_max_contract - jugador.getDaysLeft();
        int maxDays = Math.min(renewalsDaysLeft, Config.config_max_contract);
        // For example, with 10 renewal days left, a maximum of 30 and a player on 25 days, the
        // limits are 10, 30 and 5, so the options run from 0 to 5. A negative limit adds no
        // options.
        maxDays = maxDays < playerContractDaysLeft ? maxDays : playerContractDaysLeft;
        for (int i = 0; i <= maxDays; i++) {
            spinnerAdapter.add(i);
        }
        vSpinner.performClick();
    }

    private void loadLevel(Jugador player) {
        ImageDownloader.getInstance().getDownloaderLevel().setImage(ivLevel, player.getLevel());
    }

    private void loadPlanet() {
        int planetId = Usuario.getInstance().getPlanetId();
        // The image comes from the user's planet rather than the player's, so every row gets the
        // same one.
        PlanetImage planetImage = Config.planetsManager.getPlanet(planetId).getPlanetImage();
        String imageName = new BigDecorator(planetImage).get();
        int redId = PlanetImageCacheSingleton.getInstance().get(imageName);
        ivPlanet.setImageResource(redId);
        ivPlanet.setVisibility(View.GONE); // No se muestra
    }
}
