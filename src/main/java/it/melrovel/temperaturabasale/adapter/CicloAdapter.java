/*
 * Binds a list of Ciclo records to the rows of a ListView. Each row shows the start date as
 * dd/MM/yyyy, the number of measurements, and a chart preview that GraphLoadTask fills in after
 * the row is returned. The row's tag carries the cycle id and formatted date, and the click
 * handlers read both back from the view. A tap opens CalendarAct, first through an interstitial ad
 * when ads are on and the network is up. A long press offers edit or delete, and a confirmed
 * delete goes through the DAO and then the hosting TemperaturaBasaleAct's list refresh.
 */
package it.melrovel.temperaturabasale.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import it.melrovel.temperaturabasale.R;
import it.melrovel.temperaturabasale.activity.CalendarAct;
import it.melrovel.temperaturabasale.activity.TemperaturaBasaleAct;
import it.melrovel.temperaturabasale.dao.TemperaturaBasaleDao;
import it.melrovel.temperaturabasale.model.Ciclo;
import it.melrovel.temperaturabasale.utility.AdsUtility;
import it.melrovel.temperaturabasale.utility.ChartGenerator;
import it.melrovel.temperaturabasale.utility.SystemUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;

public class CicloAdapter extends BaseAdapter {

	private Activity activity;
	private List<Ciclo> data;
	private static LayoutInflater inflater = null;
	/**
	 * Shared by every instance; each constructor replaces it with a new dd/MM/yyyy formatter.
	 */
	private static SimpleDateFormat sdf;
	private GraphicalView mChart = null;
	/**
	 * Decides whether opening a cycle goes through an interstitial, and is passed on to
	 * CalendarAct under "ADS".
	 */
	private boolean ads;

	public CicloAdapter(Activity act, LayoutInflater layoutInflater, List<Ciclo> records, boolean ads) {
		activity = act;
		data = records;
		inflater = layoutInflater;
		this.ads = ads;
		sdf = new SimpleDateFormat("dd/MM/yyyy");
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused as is, so the tag, listeners and texts below are set again on
		// every call.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.riga_ciclo, null);
		}

		RelativeLayout rl = (RelativeLayout) vi.findViewById(R.id.riga_ciclo);

		LinearLayout graficoContainer = (LinearLayout) vi.findViewById(R.id.grafico_ciclo_preview_ll);

		TextView dataInizio = (TextView) vi.findViewById(R.id.data_inizio_ciclo);
		TextView numMisurazioni = (TextView) vi.findViewById(R.id.misurazioni_inserite);

		final Ciclo record = data.get(position);

		// tag: [0] = id del ciclo, [1] = data di inizio formattata
		final List<String> tag = new ArrayList<String>();
		// The id is kept as a string and parsed back with Long.parseLong in the handlers, e.g. id
		// 7 becomes "7" and then 7L.
		tag.add("" + record.id);
		tag.add(record.dataInizio != null ? sdf.format(record.dataInizio) : null);

		// Set on every call so a recycled row never keeps the previous cycle's id and date.
		rl.setTag(tag);

		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read from the clicked view's tag rather than from the captured record.
				final long id = Long.parseLong(((List<String>) v.getTag()).get(0));
				final String data = ((List<String>) v.getTag()).get(1);
				apriCiclo(id, data);
			}
		});

		rl.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				final long id = Long.parseLong(((List<String>) v.getTag()).get(0));
				final String data = ((List<String>) v.getTag()).get(1);

				AlertDialog.Builder miaAlert = new AlertDialog.Builder(activity);

				View rootDialog = inflater.inflate(R.layout.menu_picker, null);

				ListView lv = (ListView) rootDialog.findViewById(R.id.lvMenuItems);

				// Menu entries come from SystemUtility.getMenuList; the listener below treats
				// position 0 as edit and 1 as delete, and any other position does nothing and
				// leaves the dialog open.
				SimpleAdapter adapter = new SimpleAdapter(activity.getApplicationContext(), SystemUtility.getMenuList(activity), R.layout.menu_item, new String[] { "menuValue" }, new int[] { R.id.menuValue });

				lv.setAdapter(adapter);

				miaAlert.setView(rootDialog);

				// The listener below captures this dialog so it can dismiss it after an entry is
				// chosen.
				final AlertDialog alert = miaAlert.create();

				alert.show();

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> menuParent, View itemView, int itemPosition, long rowId) {
						// 0 = modifica, 1 = elimina
						switch (itemPosition) {
						case 0:
							modificaCiclo(id, data);
							alert.dismiss();
							break;

						case 1:
							eliminaCiclo(id);
							alert.dismiss();
							break;
						}
					}
				});

				SystemUtility.configureButtonDialogStyle(alert, activity);

				// Consumed, so lifting the finger does not also open the cycle.
				return true;
			}
		});

		// A cycle with no start date shows a dashed placeholder instead.
		if (record.dataInizio != null)
			dataInizio.setText(activity.getString(R.string.ciclo_del) + " " + sdf.format(record.dataInizio));
		else
			dataInizio.setText(activity.getString(R.string.ciclo_del) + " --/--/----");

		numMisurazioni.setText(record.numeroMisurazioni + " " + activity.getString(R.string.misurazioni_inserite));

		// The row's chart container is handed to the task, which replaces its contents once the
		// task finishes.
		if (mChart == null)
			new GraphLoadTask().execute(new Long(record.id), graficoContainer);

		return vi;
	}

	private void apriCiclo(final long id, final String data) {
		// Only with ads enabled and a network does opening wait for the ad; otherwise CalendarAct
		// opens at once.
		if (ads && SystemUtility.isNetworkAvailable(activity)) {
			final InterstitialAd interstitial = AdsUtility.getInterstitial(activity);

			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// Shown as soon as it loads; CalendarAct opens when it closes or if loading
					// fails.
					interstitial.show();
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					startActivity(id, data);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					startActivity(id, data);
				}
			});
		} else
			startActivity(id, data);
	}

	private void startActivity(long id, String data) {
		Intent intent = new Intent(activity, CalendarAct.class);
		intent.putExtra("ID_CICLO_EDIT", "" + id);
		// With a null start date, the string concatenation stores the text "null".
		intent.putExtra("DATA_CICLO_EDIT", "" + data);
		intent.putExtra("ADS", ads);
		// Request code 1, so the result reaches the hosting activity's onActivityResult.
		activity.startActivityForResult(intent, 1);
	}

	private void modificaCiclo(final long id, final String data) {
		// Edit uses the same CalendarAct launch as a tap but skips the ad path.
		startActivity(id, data);
	}

	private void eliminaCiclo(long id) {
		AlertDialog.Builder miaAlert = new AlertDialog.Builder(activity);

		View vi = inflater.inflate(R.layout.dialog_confirm, null);

		miaAlert.setView(vi);

		final long idLong = id;

		miaAlert.setPositiveButton(activity.getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Runs only when the user confirms; the list is refreshed after the DAO delete so
				// the deleted cycle drops out.
				TemperaturaBasaleDao.cancellaCiclo(idLong);

				((TemperaturaBasaleAct) activity).refreshListaCiclo();

				Toast.makeText(activity, activity.getResources().getString(R.string.ciclo_eliminato), Toast.LENGTH_SHORT).show();
			}
		});

		miaAlert.setNegativeButton(activity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			// Empty listener: the button only closes the dialog.
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog alert = miaAlert.create();
		alert.show();
		SystemUtility.configureButtonDialogStyle(alert, activity);
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	/**
	 * Takes params in a fixed order, [0] the cycle id as Long and [1] the row's LinearLayout; the
	 * background step only stores them.
	 */
	public class GraphLoadTask extends AsyncTask<Object, Void, GraphicalView> {

		Long idCiclo;
		private GraphicalView result;
		private LinearLayout ll;

		@Override
		protected GraphicalView doInBackground(Object... params) {
			// The casts fail with ClassCastException if the parameters come in another order.
			idCiclo = (Long) params[0];
			ll = (LinearLayout) params[1];
			return result;
		}

		@Override
		protected void onPostExecute(GraphicalView result) {

			ChartGenerator cg;

			// il grafico viene generato sul thread UI
			cg = new ChartGenerator(activity);
			GraphicalView grafoCiclo = cg.getGrafoCiclo(idCiclo, true);

			// Clears any previous preview so a recycled container holds a single chart.
			ll.removeAllViews();
			// Width wraps the chart, while height is taken from the container's current height.
			ll.addView(grafoCiclo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ll.getHeight()));

		}
	}
}
