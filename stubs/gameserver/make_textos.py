#!/usr/bin/env python3
"""Writes textos.json for the game-server stand-in: the words for every "section:key" the client looks up,
i.e. each src/main/res/values/strings.xml value of that form and each Lang.get("section", "key") literal in
the code (plus the keys the code builds from a pattern). Words come from the key's own tokens; entries
already in textos.json are kept, so hand-written words survive a rerun. Run from the project root:
    python3 stubs/gameserver/make_textos.py"""
import json, os, re, xml.etree.ElementTree as ET

OUT = 'stubs/gameserver/textos.json'
WORDS = {
    'btn': '', 'msg': '', 'msj': '', 'txt': '', 'tit': '', 'tv': '', 'lbl': '', 'ko': 'failed', 'ok': 'OK',
    'jugador': 'player', 'jugadores': 'players', 'equipo': 'team', 'equipos': 'teams', 'partido': 'match',
    'partidos': 'matches', 'nivel': 'level', 'oferta': 'offer', 'ofertas': 'offers', 'recoger': 'collect',
    'puntos': 'points', 'ptos': 'pts', 'premio': 'prize', 'premios': 'prizes', 'dia': 'day', 'dias': 'days',
    'titulo': 'title', 'sin': 'no', 'cuenta': 'account', 'mi': 'my', 'mis': 'my', 'tu': 'your', 'tus': 'your',
    'mejora': 'upgrade', 'mejorar': 'improve', 'mejorando': 'improving', 'mas': 'more', 'fecha': 'date',
    'comprar': 'buy', 'compra': 'buy', 'venta': 'sale', 'vender': 'sell', 'vendido': 'sold', 'precio': 'price',
    'torneo': 'tournament', 'torneos': 'tournaments', 'recibido': 'received', 'nuevo': 'new', 'gratis': 'free',
    'escudos': 'coins', 'energia': 'energy', 'contratar': 'hire', 'banco': 'bank', 'amigos': 'friends',
    'todos': 'all', 'todo': 'all', 'tienes': 'you have', 'selecciona': 'select', 'sel': 'select', 'pujar': 'bid',
    'puja': 'bid', 'pujas': 'bids', 'privacidad': 'privacy', 'politica': 'policy', 'posicion': 'position',
    'por': 'per', 'mercado': 'market', 'maximo': 'maximum', 'liga': 'league', 'ganados': 'won', 'ganado': 'won',
    'equipamiento': 'equipment', 'equipamientos': 'equipment', 'elige': 'choose', 'dinero': 'money',
    'codigo': 'code', 'borrar': 'delete', 'trabajos': 'jobs', 'trabajo': 'job', 'trab': 'job', 'terminado': 'finished',
    'socios': 'fans', 'socio': 'fan', 'siguiente': 'next', 'seguro': 'are you sure', 'saltar': 'skip',
    'resultados': 'results', 'recompensa': 'reward', 'recompensas': 'rewards', 'procesando': 'processing',
    'pasar': 'pass', 'pais': 'country', 'jugar': 'play', 'jornada': 'round', 'franquicia': 'franchise',
    'explicacion': 'how it works', 'entrenador': 'coach name', 'entrar': 'enter', 'destacado': 'featured',
    'desbloquear': 'unlock', 'de': 'of', 'completado': 'completed', 'comision': 'fee', 'bloqueado': 'locked',
    'ya': 'already', 'victorias': 'wins', 'victoria': 'win', 'derrota': 'loss', 'usuario': 'user',
    'usuarios': 'users', 'unidades': 'units', 'trabajando': 'working', 'titular': 'starter', 'temporada': 'season',
    'tareas': 'tasks', 'tapones': 'blocks', 'sube': 'up', 'subasta': 'auction', 'subastas': 'auctions',
    'sorpresa': 'surprise', 'soporte': 'support', 'si': 'yes', 'segundos': 'seconds', 'seg': 's', 'robos': 'steals',
    'robo': 'steal', 'rendimiento': 'performance', 'regulares': 'regular', 'reglas': 'rules', 'rebotes': 'rebounds',
    'rebote': 'rebound', 'quinteto': 'lineup', 'quedado': 'left', 'puntuacion': 'score', 'puesto': 'place',
    'publicar': 'post', 'pregunta': 'question', 'portapapeles': 'clipboard', 'plantilla': 'roster',
    'misiones': 'missions', 'mision': 'mission', 'minutos': 'minutes', 'millones': 'million', 'mensajes': 'messages',
    'mensaje': 'message', 'legal': 'legal', 'ir': 'go', 'inscripcion': 'sign-up', 'ingresar': 'deposit',
    'horas': 'hours', 'finalizado': 'finished', 'fichado': 'signed', 'ficha': 'profile', 'especiales': 'special',
    'envio': 'sending', 'enhorabuena': 'congratulations', 'empleado': 'staff', 'empezar': 'start',
    'eliminar': 'delete', 'el': 'the', 'dudas': 'questions', 'detalle': 'details', 'copiar': 'copy',
    'conseguido': 'achieved', 'con': 'with', 'completar': 'complete', 'compartir': 'share', 'clasificado': 'qualified',
    'clasificacion': 'standings', 'cerrar': 'close', 'cambiar': 'change', 'buscar': 'search', 'aviso': 'notice',
    'asistencias': 'assists', 'antes': 'before', 'alineacion': 'lineup', 'ahora': 'now', 'abandonar': 'leave',
    'version': 'version', 'vuelve': 'come back', 'vincular': 'link', 'vincula': 'link', 'ven': 'come',
    'valorar': 'rate', 'vacio': 'empty', 'ups': 'oops', 'uno': 'one', 'ultimos': 'last', 'ultimo': 'last',
    'ultima': 'last', 'todas': 'all', 'tiempo': 'time', 'terminar': 'finish', 'terminando': 'finishing',
    'termina': 'ends', 'tarde': 'later', 'tardar': 'take', 'tabla': 'table', 'superestrella': 'superstar',
    'superada': 'passed', 'subtitulo': 'subtitle', 'sonidos': 'sounds', 'sonido': 'sound', 'sobre': 'about',
    'sigue': 'keep going', 'sexto': 'sixth', 'sentimos': 'sorry', 'seleccionar': 'select', 'salir': 'exit',
    'sacar': 'take out', 'ronda': 'round', 'revancha': 'rematch', 'retos': 'matches', 'reto': 'match',
    'retirar': 'withdraw', 'retirada': 'withdrawal', 'retar': 'challenge', 'resueltas': 'solved',
    'restante': 'left', 'requiere': 'requires', 'repetir': 'repeat', 'renovado': 'renewed',
    'renovaciones': 'renewals', 'renovacion': 'renewal', 'rellenar': 'fill in', 'reiniciar': 'restart',
    'regalamos': 'we give you', 'reforzar': 'strengthen', 'recuperar': 'recover', 'recupera': 'recover',
    'recoge': 'collect', 'recibidos': 'received', 'recibe': 'get', 'recarga': 'refill', 'realizar': 'make',
    'racha': 'streak', 'quitar': 'remove', 'quieres': 'do you want to', 'puedes': 'you can', 'puede': 'can',
    'proximo': 'next', 'proximamente': 'coming soon', 'presupuesto': 'budget', 'anonimo': 'as guest',
    'acepto': 'I accept', 'terms': 'terms', 'cond': 'and conditions', 'cancelar': 'cancel', 'aceptar': 'accept',
    'seccion': 'section', 'ayuda': 'help', 'bases': 'rules', 'actualizar': 'update', 'obsoleta': 'outdated',
    'error': 'error', 'alertas': 'alerts', 'comun': 'common', 'manager': 'manager', 'pais_incorrecto': 'country',
    'incorrecto': 'is not valid', 'semifinal': 'semi-final', 'final': 'final', 'cash': 'cash', 'coins': 'coins',
    'ver': 'see', 'x': 'x', 'info': 'info', 'has': 'you have', 'en': 'in', 'a': 'to', 'no': 'no', 'y': 'and',
    'mejor': 'best', 'nombre': 'name', 'jugadas': 'played', 'compra_directa': 'buy now', 'directa': 'now',
    'instalaciones': 'facilities', 'ciudad': 'city', 'deportiva': 'sports', 'finanzas': 'franchise', 'tienda': 'shop',
    'fichajes': 'transfers', 'periodico': 'newspaper', 'ajustes': 'settings', 'ranking': 'ranking',
}


def words(key):
    toks = [WORDS.get(t, t) for t in re.sub(r'(?<=[a-z0-9])(?=[A-Z])', '_', key).lower().split('_')]
    s = ' '.join(t for t in toks if t).strip()
    return (s[:1].upper() + s[1:]) if s else key


def main():
    keys = set()
    for d, _, files in os.walk('src/main/java'):
        for f in files:
            if f.endswith('.java'):
                src = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
                for sec, key in re.findall(r'Lang\.get\(\s*"(\w+)"\s*,\s*"([^"]+)"', src):
                    keys.add((sec, key))
                # a ternary between two literal keys
                for sec, k1, k2 in re.findall(r'Lang\.get\(\s*"(\w+)"\s*,\s*[^,;()]*\?\s*"(\w+)"\s*:\s*"(\w+)"', src):
                    keys.update({(sec, k1), (sec, k2)})
    # keys the code builds from patterns
    for i in range(1, 6):
        keys.update({('new_planet', 'planet_category_%d' % i), ('seccion', 'torneo_planet_%d' % i),
                     ('seccion', 'road_to_the_ring_planet_%d' % i), ('regular_season', 'division_%d' % i)})
    for i in range(0, 4):
        keys.add(('vip', 'who_see_%d' % i))
    for t in ('videos', 'offerwall', 'surveys', 'accounts', 'connect'):
        keys.add(('free_items', 'item_%s' % t))
    strings = 'src/main/res/values/strings.xml'
    if os.path.exists(strings):
        for e in ET.parse(strings).getroot():
            v = (e.text or '').strip()
            if e.tag == 'string' and re.fullmatch(r'\w+:\w+', v):
                keys.add(tuple(v.split(':')))
    old = json.load(open(OUT, encoding='utf-8')) if os.path.exists(OUT) else {}
    out = {}
    for sec, key in sorted(keys):
        out.setdefault(sec, {})[key] = old.get(sec, {}).get(key) or words(key)
    # free texts the code reads as a whole section (support ticket subjects)
    out['incidencia_zendesk'] = old.get('incidencia_zendesk') or {'1': 'Payments', '2': 'My account', '3': 'Game play', '4': 'Other'}
    json.dump(out, open(OUT, 'w', encoding='utf-8'), ensure_ascii=False, indent=1, sort_keys=True)
    print('%d sections, %d texts' % (len(out), sum(len(v) for v in out.values())))


if __name__ == '__main__':
    main()
